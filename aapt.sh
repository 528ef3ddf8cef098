#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the support library AARs that it copied to target/aar
# (their classes into target/classes, the test ones into target/test-classes), then makes R and
# the resource APK that Robolectric loads with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
T=target
packages=()
libraryRes=()
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
for aar in $T/aar/*.aar $T/test-aar/*.aar; do
    dir=${aar%.aar}
    classes=$T/classes
    [[ $aar == $T/test-aar/* ]] && classes=$T/test-classes
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -d $classes
    done
    [[ $aar == $T/test-aar/* ]] && continue
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
    [ -d "$dir/res" ] && libraryRes+=(-S "$dir/res")
done
extraPackages=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${libraryRes[@]}" \
    --extra-packages "$extraPackages" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_
