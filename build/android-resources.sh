#!/usr/bin/env bash
# Prepares the Android parts Maven can't: unpacks the AAR and apklib libraries (their classes
# into the class folders, their res/ for aapt), runs aapt to make R and the resource apk, and
# writes the file through which Robolectric finds that apk and the manifest.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
libs=$t/android-libs
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
pkgs=()
for aar in "$libs"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    # The test libraries Robolectric brings go on the test class path only.
    case $(basename "$aar") in androidx.test.*) out=$t/test-classes ;; *) out=$t/classes ;; esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
vpi=$libs/viewpagerindicator
rm -rf "$vpi"
unzip -qo "$libs"/com.viewpagerindicator.library-*.apklib -d "$vpi"
# Only the circle indicator is used; the library's other widgets don't build against this SDK.
find "$vpi/src" -name '*.java' ! -name CirclePageIndicator.java ! -name PageIndicator.java -delete
res+=(-S "$vpi/res")
pkgs+=(com.viewpagerindicator)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=cat.gencat.mobi.gcu
PROPS
