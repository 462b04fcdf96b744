#!/bin/bash
# Makes R (constant ids: the app switches on R.id) for the app and for each Android library with resources,
# and the resource APK that Robolectric loads: aapt v1 against Debian's framework-res (API 29).
# $1 repository root, $2 target folder, $3 unpacked AAR resources (build/libs).
set -e
ROOT="$1"; T="$2"; AARS="$3"
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
args=(); pkgs=()
while read -r pkg name; do
  [ -d "$AARS/$name/res" ] && args+=(-S "$AARS/$name/res")
  pkgs+=("$pkg")
done < "$AARS/packages.txt"
[ -f "$ROOT/build/r-packages.txt" ] && while read -r pkg; do
  case "$pkg" in ""|"#"*) ;; *) pkgs+=("$pkg") ;; esac
done < "$ROOT/build/r-packages.txt"
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d "$ROOT/src/main/assets" ] && assets=(-A "$ROOT/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"
# build/libs/fix-res.py turned android:lStar into the library attribute lStar: give its styleable index the name
# that the libraries' compiled code reads.
find "$T/generated-sources/r" -name R.java -exec sed -i -E \
  's/^( *)public static (final )?int ColorStateListItem_lStar *= *([0-9]+);/&\n\1public static \2int ColorStateListItem_android_lStar=\3;/' {} +
