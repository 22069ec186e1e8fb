#!/usr/bin/env bash
# Packages the app's res with every AAR's res through Debian's aapt: R classes for the app and each
# AAR package, and the resource APK that Robolectric reads (test_config.properties). Each AAR's
# classes.jar is unpacked into target/classes, where javac and kotlinc find it.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar-res" "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-res" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
args=() packages=()
for file in "$t"/aar/*.aar; do
    name=$(basename "$file" .aar) aar="$t/aar-x/$name"
    mkdir -p "$aar" && (cd "$aar" && jar xf "../../aar/$name.aar")
    [ -f "$aar/classes.jar" ] && (cd "$t/classes" && jar xf "../aar-x/$name/classes.jar")
    [ -d "$aar/res" ] || continue
    cp -r "$aar/res" "$t/aar-res/$name"
    # Debian's aapt reads neither <id name="x"/> nor the attr android:lStar, absent from its framework.
    find "$t/aar-res/$name" -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
    args+=(-S "$t/aar-res/$name")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
done
# AARs that only the tests use (Robolectric's androidx.test) go into target/test-classes.
for file in "$t"/aar-test/*.aar; do
    name=$(basename "$file" .aar)
    [ -f "$t/aar/$name.aar" ] && continue
    mkdir -p "$t/aar-x/$name" && (cd "$t/aar-x/$name" && jar xf "../../aar-test/$name.aar")
    [ -f "$t/aar-x/$name/classes.jar" ] && (cd "$t/test-classes" && jar xf "../aar-x/$name/classes.jar")
done
extra=$(IFS=:; echo "${packages[*]}")
# The resource APK serves the tests only, so their resources (src/test/res) go in with the app's.
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S src/test/res "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J "$t/generated-sources/r" -F "$t/app-resources.ap_"
root=$(pwd)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$root/$t/app-resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=eu.melvevan.player
PROPS
