#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run in generate-sources:
# unpacks the AARs that copy-dependencies put in target/aars (classes into target/classes, those of androidx.test
# into target/test-classes), then Debian's aapt makes R for the app and every AAR package, and the resource
# package that Robolectric reads (target/app.ap_, named in com/android/tools/test_config.properties), and the
# view binding classes of the app's layouts.
set -euo pipefail
base=$1
t=$base/target
work=$t/aar-unpacked
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$work" "$t/generated-sources/r"
mkdir -p "$work" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
packages=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/$name
  unzip -q -o "$aar" -d "$dir"
  case $name in androidx.test*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  # The support library is there for ARouter's classes only; its resources would clash with AndroidX's.
  case $name in com.android.support*|androidx.test*) continue ;; esac
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  if [ -d "$dir/res" ]; then
    # aapt 1 rejects <id name="…"/> in values.xml (lifecycle-runtime, lifecycle-viewmodel, savedstate).
    [ -f "$dir/res/values/values.xml" ] && sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' "$dir/res/values/values.xml"
    res+=(-S "$dir/res")
  fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I "$framework" --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/app.ap_" "${assets[@]}"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/app.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.app.mier.camera
PROPS
# View binding classes for the app's layouts, as the Android Gradle plugin makes them.
python3 "$base/scripts/view-binding.py" "$base/src/main/res" "$t/generated-sources/r"
