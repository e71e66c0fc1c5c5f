#!/bin/bash
# Run by the Maven build in generate-sources: unpacks each AAR that Maven copied to target/aar,
# puts its classes on the class path, and makes R, the resource APK and Robolectric's
# test_config.properties with Debian's aapt.
set -e
framework=$1
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/aar/assets
res=()
packages=()
for kind in main test; do
    dest=$t/classes
    [ $kind = test ] && dest=$t/test-classes
    for aar in $t/aar/$kind/*.aar; do
        dir=${aar%.aar}
        rm -rf "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d $dest -x 'META-INF/*'; fi
        done
        [ $kind = test ] && continue
        if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
        if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." $t/aar/assets/; fi
        packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1))
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -J $t/generated-sources/r -F $t/resources.ap_ -A $t/aar/assets \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
    -S src/main/res "${res[@]}"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" br.com.zenviza.quantoganhaumyoutuber \
    > $t/test-classes/com/android/tools/test_config.properties
