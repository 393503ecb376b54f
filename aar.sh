#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their classes go to target/classes, and their
# resources are linked with the app's by Debian's aapt into target/res.apk and R.java (target/r).
set -eu
cd "$(dirname "$0")/target"
mkdir -p classes r
res=(-S ../src/main/res); pkgs=
for aar in aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"; unzip -q "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d classes
    [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
    pkgs+=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"):
done
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs%:}" -M ../src/main/AndroidManifest.xml \
    "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk -J r -F res.apk
