#!/bin/sh
# Build step run by Maven (pom.xml): unpacks each AAR given, puts its classes on the class path,
# and makes R for the app and each library with Debian's aapt.
set -e
mkdir -p target/aar target/r target/classes
res=""; pkgs=""
for aar; do
    d=target/aar/$(basename "$aar" .aar)
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d target/classes
    [ ! -d "$d/res" ] || res="$res -S $d/res"
    pkgs="$pkgs${pkgs:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -J target/r -F target/app.ap_ \
    -S src/main/res $res --extra-packages "$pkgs"
javac -nowarn -encoding UTF-8 -d target/classes $(find target/r -name R.java)
