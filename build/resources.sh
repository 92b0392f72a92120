#!/usr/bin/env bash
# Unpacks the support AARs, makes R and the resource APK with Debian's aapt,
# builds the empty native libraries the viewer stand-in loads, and points Robolectric at the result.
# Usage: build/resources.sh [OUT]   (the build directory, target by default; its aars/ holds the AARs)
set -euo pipefail
cd "$(dirname "$0")/.."
out=${1:-target}
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools" "$out/native"
res_args=()
packages=com.obbetia.lib.smart:com.landalia:yph.library:com.p2p:be.ppareit.swiftp
for aar in "$out"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*' 2>/dev/null || true
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages="$packages:$pkg"
  fi
done
for aar in "$out"/test-aars/*.aar; do
  [ -e "$out/aars/$(basename "$aar")" ] && continue   # the test-only ones (Robolectric's androidx.test)
  unzip -p "$aar" classes.jar > "$out/test-classes.jar" && unzip -qo "$out/test-classes.jar" -d "$out/test-classes" -x 'META-INF/*'
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
  -J "$out/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
for lib in gnustl_shared ffmpeg rtmp sdk30 viewer30 ichaudio; do
  [ -f "$out/native/lib$lib.so" ] || echo 'void stand_in(void){}' | gcc -shared -fPIC -x c -o "$out/native/lib$lib.so" -
done
root=$(pwd)
case "$out" in /*) apk=$out/resources.ap_ ;; *) apk=$root/$out/resources.ap_ ;; esac
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$apk
android_custom_package=com.obbetia.zxphone
PROPS
