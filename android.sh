#!/usr/bin/env bash
# Run by Maven before compiling: puts each AAR's classes into target/classes, makes the R classes and
# the resource APK with Debian's aapt, tells Robolectric where they are, and builds the native stand-in.
set -euo pipefail
t=target
mkdir -p $t/classes/com/android/tools $t/generated-sources/r $t/native
res=() packages=()
for aar in $t/aar/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    rm -rf "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
    [ -d "$d/res" ] && res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F $t/photosuit.ap_ -J $t/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > $t/classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/photosuit.ap_
android_custom_package=com.example.admin3.photosuit
EOF
gcc -shared -fPIC -o $t/native/libNativeImageProcessor.so stubs/NativeImageProcessor.c
