#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar (main) and target/aar-test
# (test scope), puts their classes.jar and libs/*.jar on the class path (extracted into
# target/classes and target/test-classes), and runs Debian's aapt over the app's res and every
# AAR's res: it writes R for the app, the base library and each AAR package, and the resource apk
# that Robolectric loads.
# Usage: android-prep.sh <basedir> <builddir>
set -euo pipefail
BASE=${1:?basedir}; OUT=${2:?builddir}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
EXTRA_PKGS=com.gartarex.ksbk.baseprojectlib

unpack() {            # $1 = dir with *.aar, $2 = where their classes go
  local src=$1 classes=$2
  [ -d "$src" ] || return 0
  mkdir -p "$classes"
  for aar in "$src"/*.aar; do
    [ -f "$aar" ] || continue
    local dir="$OUT/aars/$(basename "$aar" .aar)"
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
    done
  done
}
unpack "$OUT/aar"      "$OUT/classes"
unpack "$OUT/aar-test" "$OUT/test-classes"

res_args=(-S "$BASE/src/main/res")
pkgs=$EXTRA_PKGS
for aar in "$OUT"/aar/*.aar; do
  dir="$OUT/aars/$(basename "$aar" .aar)"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    case ":$pkgs:" in *":$pkg:"*) ;; *) pkgs="$pkgs:$pkg" ;; esac
  fi
done

gen="$OUT/generated-sources/aapt"
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" \
  -A "$BASE/src/main/assets" \
  --extra-packages "$pkgs" \
  -J "$gen" \
  -F "$OUT/resources.ap_"
