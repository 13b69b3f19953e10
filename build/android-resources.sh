#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources). Needs aapt and android-framework-res from
# Debian (apt-get install -y aapt android-framework-res) and the JDK's jar.
#  1. unpacks each AAR that maven-dependency-plugin copied to target/aars/<scope>/; the classes of
#     compile/runtime AARs go to target/classes, those of test AARs to target/aar-test-classes
#     (surefire adds that folder; in target/test-classes they would be scanned for tests)
#  2. aapt: R.java of the app and of every library with resources, and the resource package
#     that Robolectric loads
#  3. com/android/tools/test_config.properties, which tells Robolectric where those are
set -euo pipefail
basedir=$1; target=$2; app_package=$3
aapt=${AAPT:-aapt}
framework_res=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
aars=$target/aars

command -v "$aapt" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework_res" ] || { echo "$framework_res missing: apt-get install -y android-framework-res" >&2; exit 1; }

unpack() { # $1 = AAR, $2 = folder for its classes; skipped when already done
  local aar=$1 dir=${1%.aar} stamp=$2/.aar-stamps/$(basename "${1%.aar}")
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    touch "$dir/.unpacked"
  fi
  if [ ! -f "$stamp" ] || [ "$dir/.unpacked" -nt "$stamp" ]; then
    mkdir -p "$2/.aar-stamps"
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd "$2" && jar xf "$j" && rm -f META-INF/MANIFEST.MF)
    done
    touch "$stamp"
  fi
  return 0
}

res_args=(); packages=()
shopt -s nullglob
for aar in "$aars"/compile/*.aar "$aars"/runtime/*.aar; do
  unpack "$aar" "$target/classes"
  dir=${aar%.aar}
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  # a library gets its own R class when its R.txt is not empty
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$aars"/test/*.aar; do
  unpack "$aar" "$target/aar-test-classes"
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
rm -rf "$target/aapt-r"; mkdir -p "$target/aapt-r" "$target/generated-sources/r"
"$aapt" package -f -m --auto-add-overlay \
  -M "$basedir/src/main/AndroidManifest.xml" \
  -S "$basedir/src/main/res" "${res_args[@]}" \
  -I "$framework_res" \
  -J "$target/aapt-r" \
  ${extra:+--extra-packages "$extra"} \
  -F "$target/resources.ap_"
# copy only the R.java files that changed, so an unchanged build recompiles nothing
(cd "$target/aapt-r" && find . -name R.java) | while read -r f; do
  cmp -s "$target/aapt-r/$f" "$target/generated-sources/r/$f" ||
    { mkdir -p "$(dirname "$target/generated-sources/r/$f")"; cp "$target/aapt-r/$f" "$target/generated-sources/r/$f"; }
done

props=$target/generated-test-resources/robolectric/com/android/tools/test_config.properties
mkdir -p "$(dirname "$props")"
cat > "$props" <<PROPS
android_merged_manifest=$basedir/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$app_package
PROPS
