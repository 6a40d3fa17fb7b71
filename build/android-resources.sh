#!/usr/bin/env bash
# Makes the Android parts that Maven can't: unpacks each AAR's classes into target/classes,
# runs aapt over src/main/res and the AARs' res/ (R for the app and each library package),
# and writes the config that tells Robolectric where the manifest and resource APK are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/r
rm -rf "$T/aar-x" "$GEN" "$T/resources.ap_"
mkdir -p "$T/aar-x" "$GEN" "$T/classes/com/android/tools"
res_args=()
pkgs=()
for aar in "$T"/aar/*.aar; do
  [ -e "$aar" ] || continue
  d="$T/aar-x/$(basename "$aar" .aar)"
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes" -x 'META-INF/*' >/dev/null
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
  -J "$GEN" -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FW" -F "$T/resources.ap_" 2>&1 | grep -v "^warning\|^    " || true
[ -f "$T/resources.ap_" ] || { echo "aapt failed" >&2; exit 1; }
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
PROPS
