#!/usr/bin/env bash
# Build step (generate-sources): puts the classes of the Android libraries (aar) on the class path,
# makes R with Debian's aapt from the app's and the libraries' resources, and writes the
# test_config.properties through which Robolectric finds the manifest and the compiled resources.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
gen=$target/generated-sources/android
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen" "$target/android"

unpack() { # aar folder, classes folder
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
      [ ! -f "$dir/classes.jar" ] || unzip -q -o "$dir/classes.jar" -d "$2"
    fi
  done
}
unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-classes"

res=(-S "$root/src/main/res")
packages=
for dir in "$target"/aars/main/*/; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages=${packages:+$packages:}$pkg
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")

aapt package -f -m --auto-add-overlay -J "$gen" -M "$root/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" -F "$target/android/resources.ap_"

if [ -d "$root/src/main/aidl" ]; then
  find "$root/src/main/aidl" -name '*.aidl' -exec aidl -I"$root/src/main/aidl" -o"$gen" {} \;
fi

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/android/resources.ap_
android_custom_package=com.fenvatec.zhiyeyishi.Activity
PROPS
