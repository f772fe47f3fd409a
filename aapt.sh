#!/usr/bin/env bash
# Build step (run by maven-antrun in generate-sources): unpacks the AndroidX AARs, puts their classes
# on the classpath and runs Debian's aapt for the R classes and target/resources.ap_.
set -euo pipefail
base=$1 target=$2
res=() packages=()
unpack() { # aar, classes folder
    dir="$target/aar-x/$(basename "$1" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" "$2" && (cd "$dir" && jar xf "$1")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then (cd "$2" && jar xf "$jar"); fi
    done
}
for aar in "$target"/aar/*.aar; do
    unpack "$aar" "$target/classes"
    # aapt1 does not know aapt2's <id name="x"/>
    if [ -d "$dir/res" ]; then
        sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' "$dir"/res/values*/*.xml
        res+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for aar in "$target"/aar-test/*.aar; do
    unpack "$aar" "$target/test-classes"
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res[@]}" \
    -A "$base/src/main/assets" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
