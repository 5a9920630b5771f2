#!/usr/bin/env bash
# generate-sources step: takes each AAR's classes into target/classes and makes R and target/resources.ap_ with
# Debian's aapt, then tells Robolectric where the resources are.
set -euo pipefail
target="$1"
classes="$target/classes"
mkdir -p "$classes" "$target/generated-sources/r" "$classes/com/android/tools"
extra_res=()
extra_pkgs="com.jalnelor.chatdemo"
for aar in "$target"/aar/*.aar; do
    dir="${aar%.aar}"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
    fi
    if [ -f "$dir/classes.jar" ]; then
        (cd "$classes" && jar xf "$dir/classes.jar")
    fi
    for lib in "$dir"/libs/*.jar; do
        [ -f "$lib" ] && (cd "$classes" && jar xf "$lib")
    done
    # An AAR whose own code reads its R gets its resources linked in under its package.
    case "$(basename "$aar")" in
        com.android.support.recyclerview-v7-*)
            extra_res+=(-S "$dir/res"); extra_pkgs="$extra_pkgs:android.support.v7.recyclerview" ;;
        com.android.support.support-compat-*)
            extra_res+=(-S "$dir/res"); extra_pkgs="$extra_pkgs:android.support.compat" ;;
    esac
done
rm -rf "$classes/META-INF"
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml \
    -S src/main/res "${extra_res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -F "$target/resources.ap_" --extra-packages "$extra_pkgs"
echo "android_resource_apk=$(cd "$target" && pwd)/resources.ap_" > "$classes/com/android/tools/test_config.properties"
