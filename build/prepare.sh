#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the support library AARs that
# maven-dependency-plugin copied, runs Debian's aapt over the app's and the AARs' resources
# to make R and the resource package (.ap_), and writes Robolectric's test_config.properties.
set -euo pipefail
base=$1
out=$2
framework=/usr/share/android-framework-res/framework-res.apk
# the app's own classes are compiled afresh each time, so a file left out leaves no class behind
rm -rf "$out/classes/com/velvilix" "$out/classes/com/leo"
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r" "$out/aar/unpacked"

res_args=()
packages=()
while IFS= read -r aar; do
    rel=${aar#"$out/aar/all/"}
    dir="$out/aar/unpacked/${rel%.aar}"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
    fi
    if [ -f "$out/aar/main/$rel" ]; then
        target="$out/classes"
        [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        [ -n "$pkg" ] && packages+=("$pkg")
    else
        target="$out/test-classes"
    fi
    if [ -f "$dir/classes.jar" ] && [ ! -f "$dir/.unpacked" ]; then
        unzip -qo "$dir/classes.jar" -d "$target" -x 'META-INF/*' || [ $? -eq 11 ]
        touch "$dir/.unpacked"
    fi
done < <(find "$out/aar/all" -name '*.aar' | sort)

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    "${assets[@]}" \
    -I "$framework" \
    -J "$out/generated-sources/r" \
    -F "$out/biubiu.ap_" \
    ${extra:+--extra-packages "$extra"}

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/biubiu.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.velvilix.biubiu
PROPS
