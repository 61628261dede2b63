#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (pom.xml, exec-maven-plugin); argument: the build directory.
# Does for Maven what the Android Gradle plugin does for Gradle:
#  1. puts the classes of the AARs (listed by maven-dependency-plugin in aars-runtime.txt / aars-all.txt)
#     into target/classes (compile and runtime scope) or target/test-classes (test scope only);
#  2. copies each AAR's res/ to target/aar-res/<aar>/ rewritten so that Debian's aapt (v1) accepts it;
#  3. runs aapt: R classes for com.nortatix, com.nortatix.motoboy and the library packages whose classes
#     read their own R, and the resource apk that Robolectric loads.
set -euo pipefail

target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
# R classes that the tree keeps by hand: never generated.
kept_r=" androidx.cardview androidx.lifecycle.runtime androidx.navigation.common "

command -v aapt >/dev/null && [ -f "$framework" ] || {
    echo "android-res.sh: needs Debian's aapt and android-framework-res (apt-get install -y aapt android-framework-res)" >&2
    exit 1
}

aars() { tr ':' '\n' < "$1" | grep '\.aar$' || true; }
runtime=$(aars "$target/aars-runtime.txt")
all=$(aars "$target/aars-all.txt")

mkdir -p "$target/aar" "$target/aar-res" "$target/classes" "$target/test-classes" "$target/aapt/r" "$target/generated-sources/r"

# The same rewrite for every AAR, on a copy: rules 1-7 of build-notes.md section 2.
rewrite_res() {
    local src=$1 dst=$2
    rm -rf "$dst"
    mkdir -p "$dst"
    local dir name
    for dir in "$src"/*/; do
        name=$(basename "$dir")
        # 1. folders for API levels above the framework that aapt links against
        if [[ $name =~ -v([0-9]+)$ ]] && (( BASH_REMATCH[1] > 29 )); then continue; fi
        cp -r "$dir" "$dst/$name"
    done
    # 5. macros: collect name -> value, drop the definitions
    local macros
    macros=$(cat "$dst"/values*/*.xml 2>/dev/null | perl -ne 'print "$1\t$2\n" while /<macro name="([^"]+)">([^<]*)<\/macro>/g')
    find "$dst" -name '*.xml' -print0 | MACROS="$macros" xargs -0 -r perl -0pi -e '
        BEGIN { %m = map { split /\t/, $_, 2 } grep { length } split /\n/, $ENV{MACROS}; }
        s/[ \t]*<macro name="[^"]+">[^<]*<\/macro>\n?//g;
        s/\@macro\/([A-Za-z0-9_.]+)/exists $m{$1} ? $m{$1} : "\@macro\/$1"/ge;
        if ($ARGV =~ m{/values[^/]*/[^/]+$}) {
            s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;                        # 2
            s/<id name="([^"]+)"\s*>\s*<\/id>/<item type="id" name="$1"\/>/g;
            s/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g;  # 3
            s/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="$1"/g;                   # 4
            s/<attr name="(android:[^"]+)" format="[^"]*"/<attr name="$1"/g;
            s/<dimen name="([^"]+)">([0-9.]+%)<\/dimen>/<item name="$1" type="dimen">$2<\/item>/g; # 6
        } else {
            s/"\@id\//"\@+id\//g;                                                             # 7
        }
    '
}

res_dirs=()
extra_pkgs="com.nortatix.motoboy"
while read -r aar; do
    [ -n "$aar" ] || continue
    name=$(basename "$aar" .aar)
    out="$target/aar/$name"
    if [ ! -f "$out.stamp" ] || [ "$aar" -nt "$out.stamp" ]; then
        rm -rf "$out"
        mkdir -p "$out"
        unzip -q -o "$aar" -d "$out"
        dest="$target/test-classes"
        if grep -qxF "$aar" <<<"$runtime"; then dest="$target/classes"; fi
        for jar in "$out/classes.jar" "$out"/libs/*.jar; do
            [ -f "$jar" ] || continue
            # status 11: none of the excluded signature files was there
            unzip -q -o "$jar" -d "$dest" -x "META-INF/MANIFEST.MF" "META-INF/*.SF" "META-INF/*.RSA" "META-INF/*.DSA" 2>/dev/null || [ $? = 11 ]
        done
        if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
            rewrite_res "$out/res" "$target/aar-res/$name"
        fi
        touch "$out.stamp"
    fi
    [ -d "$target/aar-res/$name" ] && res_dirs+=(-S "$target/aar-res/$name")
    # an R for the library's package when its own classes read it
    pkg=$(perl -ne 'print $1 if /package="([^"]+)"/' "$out/AndroidManifest.xml" 2>/dev/null || true)
    if [ -n "$pkg" ] && [[ $kept_r != *" $pkg "* ]] && [ -f "$out/classes.jar" ] \
        && [ "$(unzip -p "$out/classes.jar" | grep -caF "${pkg//.//}/R\$")" != 0 ]; then
        extra_pkgs="$extra_pkgs:$pkg"
    fi
done <<<"$all"

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

# aapt again only when its inputs changed
inputs=$( { echo "$extra_pkgs ${res_dirs[*]}"; cd "$base" && find src/main/AndroidManifest.xml src/main/res "${assets[@]:1}" tools/android-res.sh -type f | sort | xargs md5sum; } | md5sum)
if [ ! -f "$target/aapt/resources.ap_" ] || [ "$(cat "$target/aapt/inputs.md5" 2>/dev/null)" != "$inputs" ]; then
    rm -rf "$target/aapt/r"
    mkdir -p "$target/aapt/r"
    aapt package -f -m --auto-add-overlay \
        -M "$base/src/main/AndroidManifest.xml" \
        -S "$base/src/main/res" "${res_dirs[@]}" "${assets[@]}" \
        -I "$framework" \
        -J "$target/aapt/r" --custom-package com.nortatix --extra-packages "$extra_pkgs" \
        -F "$target/aapt/resources.ap_"
    echo "$inputs" > "$target/aapt/inputs.md5"
fi

# copy only the R files that changed, so that javac does not recompile everything each time
(cd "$target/aapt/r" && find . -name R.java) | while read -r f; do
    mkdir -p "$(dirname "$target/generated-sources/r/$f")"
    cmp -s "$target/aapt/r/$f" "$target/generated-sources/r/$f" || cp "$target/aapt/r/$f" "$target/generated-sources/r/$f"
done
