#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks each AAR that Maven copied to target/aars,
# puts its classes into target/classes, and runs aapt once over the app's and the AARs' resources
# to make the R classes (target/generated-sources/r) and the resource APK (target/resources.ap_).
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/aar"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" -I "$framework" -F "$target/resources.ap_"
# The app's sources already hold gr.selratro.onikolas.Manifest, the class aapt makes for the
# manifest's own permissions.
rm -f "$target/generated-sources/r/gr/selratro/onikolas/Manifest.java"
