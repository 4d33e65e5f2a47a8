#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes, test-only ones
# into target/test-classes), then has Debian's aapt make R.java for the app and every library that
# has resources, and the resource apk that Robolectric loads.
# Usage: aapt.sh <project dir> <target dir> <framework-res.apk>
set -euo pipefail
base=$1; target=$2; framework=$3
aars=$target/aars; unpacked=$aars/unpacked; gen=$target/generated-sources/r
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$gen"

for scope in main test; do
  [ -d "$aars/$scope" ] || continue
  classes=$target/classes; [ $scope = test ] && classes=$target/test-classes
  for aar in "$aars/$scope"/*/*.aar; do
    name=$(basename "$aar" .aar); dir=$unpacked/$name
    if [ ! -f "$dir/.done" ] || [ ! -f "$classes/.aar-$name" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      # aapt v1 rejects the short form <id name="x"/>
      if [ -d "$dir/res/values" ]; then
        sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' "$dir"/res/values/*.xml
      fi
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
      done
      touch "$dir/.done" "$classes/.aar-$name"
    fi
  done
done

res_args=(-S "$base/src/main/res")
packages=com.obrerix.jh_ui
for dir in "$unpacked"/*/; do
  if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages=$packages:$pkg
  fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  "${assets[@]}" -I "$framework" -J "$gen" -F "$target/resources.ap_" \
  --custom-package com.renvavo --extra-packages "$packages"
