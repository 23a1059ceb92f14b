#!/usr/bin/env bash
# Puts the unpacked AARs' classes on the class paths and makes R and the resource package with aapt.
set -euo pipefail
target=$1
aars=$target/aars
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
for aar in "$aars"/*.aar; do
  [ "$aar" -nt "${aar%.aar}" ] || continue
  rm -rf "${aar%.aar}" && unzip -qo "$aar" -d "${aar%.aar}"
done
for jar in $(find "$aars" -name classes.jar | sort); do
  case "$jar" in
    */androidx.test.*) unzip -qo "$jar" -d "$target/test-classes" ;;  # test-only (Robolectric's monitor)
    *) unzip -qo "$jar" -d "$target/classes" ;;
  esac
done
res_args=() packages=()
assets=$target/merged-assets
rm -rf "$assets" && mkdir -p "$assets" && cp -r src/main/assets/. "$assets"
for manifest in $(find "$aars" -name AndroidManifest.xml | sort); do
  dir=$(dirname "$manifest")
  if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." "$assets"; fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # AndroidX's res repeat support 28's in formats aapt refuses; their R comes from support's twins
    case "$dir" in */androidx.*) ;; *) res_args+=(-S "$dir/res") ;; esac
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A "$assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
