#!/usr/bin/env bash
# Unpacks the served AARs onto the class paths and makes R and the resource APK with aapt.
# Called by the pom at generate-sources: build/android.sh <basedir> <target dir>
set -euo pipefail
base=$1; target=$2
classes=$target/classes; tests=$target/test-aar-classes; gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$classes" "$tests" "$gen" "$target/aar/unpacked"
res_args=(); packages=()
unpack() { # aar, class dir
  local dir=$target/aar/unpacked/$(basename "$1" .aar)
  rm -rf "$dir"; mkdir -p "$dir"; unzip -qqo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qqo "$jar" -x 'META-INF/*' -d "$2" || [ $? = 11 ]; }
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
}
for aar in "$target"/aar/main/*.aar; do unpack "$aar" "$classes"; done
for aar in "$target"/aar/test/*.aar; do unpack "$aar" "$tests"; done
mkdir -p "$base/src/main/assets"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -J "$gen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" --auto-add-overlay ${extra:+--extra-packages "$extra"} -I "$framework" \
  -A "$base/src/main/assets" -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.velvilor.wallet
PROPS
