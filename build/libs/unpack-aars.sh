#!/bin/bash
# Unpacks each AAR in $1/aar: classes.jar (and libs/*.jar) into $1/classes, res and the manifest's package
# into $1/aar-res/<name>/ for aapt. aar-res/packages.txt lists the packages whose R classes aapt writes.
set -e
T="$1"
mkdir -p "$T/classes" "$T/aar-res"
: > "$T/aar-res/packages.txt"
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d="$T/aar-res/$name"
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml R.txt -d "$d" 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/*.kotlin_module' -d "$T/classes"
  done
  # the META-INF/*.kotlin_module files name top-level Kotlin functions (extension functions): keep them
  for j in "$d"/classes.jar; do
    [ -f "$j" ] && unzip -q -o "$j" 'META-INF/*.kotlin_module' -d "$T/classes" 2>/dev/null || true
  done
  rm -rf "$d"/classes.jar "$d"/libs
  [ -d "$d/res" ] && python3 "$(dirname "$0")/fix-res.py" "$d/res"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -s "$d/R.txt" ] || [ -d "$d/res" ]; then
    echo "$pkg $name" >> "$T/aar-res/packages.txt"
  fi
done
