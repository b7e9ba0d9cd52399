#!/bin/bash
# Run by Maven in generate-sources: unpacks the AAR libraries (Maven puts none on a class path),
# links the app's and the libraries' resources with Debian's aapt2 into R and a resource apk,
# and tells Robolectric where they are. Everything it writes lives under target/.
set -e
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aar=$target/aar
gen=$target/generated-sources/r
res=$target/res
rm -rf "$res" "$gen" "$aar/x"
mkdir -p "$res" "$gen" "$target/classes" "$target/test-classes/com/android/tools"
overlays=()
packages=()
for f in "$aar"/all/*.aar; do
    name=$(basename "$f" .aar)
    dir=$aar/x/$name
    mkdir -p "$dir"
    unzip -qo "$f" -d "$dir"
    classes=$target/test-classes
    [ -f "$aar/main/$name.aar" ] && classes=$target/classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        aapt2 compile --dir "$dir/res" -o "$res/$name.zip"
        overlays+=(-R "$res/$name.zip")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
aapt2 compile --dir "$base/src/main/res" -o "$res/app.zip"
aapt2 link -I /usr/share/android-framework-res/framework-res.apk \
    --manifest "$base/src/main/AndroidManifest.xml" --auto-add-overlay --java "$gen" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" "${overlays[@]}" -R "$res/app.zip" \
    -o "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.belverex.btswalpvid
PROPS
