#!/usr/bin/env bash
# Run by Maven in generate-sources (see pom.xml): unpacks the aars' classes (the support library
# into target/classes, the test-only ones into target/test-classes), makes R with Debian's aapt and
# the resource package that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
t=$PWD/target
mkdir -p "$t/aars" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=() pkgs=":"
for aar in $(tr ':' ' ' < "$t/aars-all.txt"); do
    d="$t/aars/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$d"
    if grep -qF "$aar" "$t/aars-main.txt"; then out=classes; else out=test-classes; fi
    [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d "$t/$out" -x 'META-INF/*'
    [ "$out" = classes ] || continue
    [ -z "$(ls -A "$d/res" 2>/dev/null)" ] || res+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [[ "$pkgs" == *":$pkg:"* ]] || pkgs="$pkgs$pkg:"
done
pkgs=${pkgs#:}
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "${pkgs%:}" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.lorvivan.pip
PROPS
