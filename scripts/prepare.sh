#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class paths, makes R and
# the resources apk with Debian's aapt, and makes the stand-in API server's certificate.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
mkdir -p "$target/classes" "$target/test-classes" "$target/aar-x" "$target/generated-sources/r"

res_dirs=()
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar-x/$name"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    # Robolectric's own AARs (androidx.test) belong to the tests, the rest to the app.
    case "$name" in androidx.*) out="$target/test-classes" ;; *) out="$target/classes" ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    case "$name" in androidx.*) ;; *) [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res") ;; esac
done

packages=android.support.compat:android.support.coordinatorlayout:android.support.design
packages=$packages:android.support.transition:android.support.v7.appcompat:android.support.v7.cardview
packages=$packages:android.support.v7.recyclerview
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_dirs[@]}" -A src/main/assets \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

if [ ! -f "$target/radio-api.p12" ]; then
    keytool -genkeypair -alias radio-api -keyalg RSA -keysize 2048 -validity 3650 \
        -dname CN=radio-api.example -ext SAN=dns:radio-api.example,dns:radio-server.example,dns:localhost \
        -storetype PKCS12 -keystore "$target/radio-api.p12" -storepass changeit -keypass changeit
fi
