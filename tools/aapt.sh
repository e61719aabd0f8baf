#!/usr/bin/env bash
# Android resource step for a plain-Maven build (no Android SDK, no Gradle).
#   tools/aapt.sh unpack AAR_FILES_DIR DEST   unzip every *.aar of AAR_FILES_DIR into DEST/<name>/
#   tools/aapt.sh aapt                        merge the AAR manifests into the app's (ManifestMerge.java),
#       compile src/main/res + every target/aar/*/res with aapt v1 into target/aapt/resources.ap_,
#       generate R.java for the app package and every library package (--extra-packages),
#       and write com/android/tools/test_config.properties for Robolectric.
# Called by maven-antrun-plugin; env: AAPT FRAMEWORK_RES BASEDIR TARGET.
set -euo pipefail
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
BASEDIR=${BASEDIR:-$(pwd)}
TARGET=${TARGET:-$BASEDIR/target}

unzip_to() { # zip dest
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

# AAR res/ is written for aapt2 and compileSdk 30+; aapt v1 (Android 10) linking against the API-29
# framework-res rejects some forms. fix_res_for_aapt1 rewrites them in the unpacked copy:
#  - folders qualified -v30 and above (they reference API 30+ framework resources): dropped
#  - <id name="x"/>                                  -> <item type="id" name="x"/>
#  - <attr format="..." name="android:x"/> in declare-styleable -> <attr name="android:x"/>
#  - <dimen name="x">30%</dimen>                     -> <item name="x" type="dimen" format="fraction">30%</item>
#  - <macro name="m">v</macro> (material >= 1.8)     -> dropped, every @macro/m replaced by v
#  - android:lStar (API 31; androidx.core >= 1.7): the styleable entry <attr name="android:lStar"/>
#    becomes a local attr "android_lStar" (same R field ColorStateListItem_android_lStar, which
#    core's code reads), android:lStar="..." attributes in XML files are dropped
#  - "@id/x" used before the "@+id/x" that declares it -> "@+id/x"
fix_res_for_aapt1() { # res-dir
  local q
  for q in "$1"/*-v[0-9]*; do
    [ -d "$q" ] || continue
    [ "$(echo "${q##*/}" | sed -n 's/.*-v\([0-9][0-9]*\)$/\1/p')" -gt "${MAX_API:-29}" ] 2>/dev/null && rm -rf "$q"
  done
  perl - "$1" <<'PERL'
use strict; use warnings; use File::Find;
my $dir = shift; my (@files, %macro);
find(sub { push @files, $File::Find::name if /\.xml$/ }, $dir);
sub slurp { open my $h, '<', $_[0] or die "$_[0]: $!"; local $/; my $t = <$h>; close $h; $t }
for my $f (grep { m{/values[^/]*/[^/]+$} } @files) {
  my $t = slurp($f);
  $macro{$1} = $2 while $t =~ m{<macro\s+name="([^"]+)"\s*>\s*(.*?)\s*</macro>}gs;
}
for (1 .. 5) { s{\@macro/([\w.]+)}{$macro{$1} // "\@macro/$1"}ge for values %macro }
for my $f (@files) {
  my $t = slurp($f); my $o = $t;
  if ($f =~ m{/values[^/]*/[^/]+$}) {
    $t =~ s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    $t =~ s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
    $t =~ s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"\s*/>}{<attr name="$1"/>}g;
    $t =~ s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"\s*/>}{<attr name="$1"/>}g;
    $t =~ s{<attr\s+name="android:lStar"\s*/>}{<attr name="android_lStar" format="float"/>}g;
    $t =~ s{<dimen\s+name="([^"]+)"\s*>\s*(-?[0-9.]+%p?)\s*</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;
    $t =~ s{\s*<macro\s+name="[^"]+"\s*>.*?</macro>}{}gs;
  } else {
    $t =~ s{"\@id/}{"\@+id/}g;
    $t =~ s{\s+android:lStar="[^"]*"}{}g;
  }
  $t =~ s{\@macro/([\w.]+)}{$macro{$1} // "\@macro/$1"}ge if %macro;
  if ($t ne $o) { open my $h, '>', $f or die "$f: $!"; print $h $t; close $h }
}
PERL
}

unpack() { # src dest
  local src=$1 dest=$2 f n
  mkdir -p "$dest"
  for f in "$dest"/*/; do # drop libraries that are no longer dependencies
    [ -d "$f" ] || continue
    n=$(basename "$f"); [ -e "$src/$n.aar" ] || rm -rf "${dest:?}/$n"
  done
  [ -d "$src" ] || return 0
  for f in "$src"/*.aar; do
    [ -e "$f" ] || continue
    n=$(basename "$f" .aar)
    if [ ! -e "$dest/$n/.unpacked" ] || [ "$f" -nt "$dest/$n/.unpacked" ]; then
      rm -rf "${dest:?}/$n"
      unzip_to "$f" "$dest/$n"
      [ -d "$dest/$n/res" ] && fix_res_for_aapt1 "$dest/$n/res"
      touch "$dest/$n/.unpacked"
    fi
  done
}

run_aapt() {
  command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
  [ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

  local MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
  local APP_PKG
  APP_PKG=$(tr '\n' ' ' < "$MANIFEST" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  local GEN=$TARGET/generated-sources/aapt OUT=$TARGET/aapt
  local CFG=$TARGET/generated-test-resources/aapt/com/android/tools
  rm -rf "$GEN" "$OUT/assets"
  mkdir -p "$GEN" "$OUT" "$CFG"

  local res_args=(-S "$BASEDIR/src/main/res") asset_args=() pkgs=() lib_manifests=() d p
  for d in "$TARGET"/aar/*/; do
    [ -d "$d" ] || continue
    d=${d%/}
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
    if [ -f "$d/AndroidManifest.xml" ]; then
      lib_manifests+=("$d/AndroidManifest.xml")
      p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
      if [ -n "$p" ] && [ "$p" != "$APP_PKG" ]; then pkgs+=("$p"); fi
    fi
    # one assets folder for aapt: the libraries' assets, then the app's over them
    if [ -d "$d/assets" ]; then mkdir -p "$OUT/assets"; cp -r "$d/assets/." "$OUT/assets/"; fi
  done
  if [ -d "$BASEDIR/src/main/assets" ]; then mkdir -p "$OUT/assets"; cp -r "$BASEDIR/src/main/assets/." "$OUT/assets/"; fi
  [ -d "$OUT/assets" ] && asset_args+=(-A "$OUT/assets")
  local extra=""
  [ ${#pkgs[@]} -gt 0 ] && extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

  # merge the libraries' manifests (components, meta-data, permissions) into the app's
  java "$(dirname "$0")/ManifestMerge.java" "$OUT/AndroidManifest.xml" "$MANIFEST" "${lib_manifests[@]}"
  MANIFEST=$OUT/AndroidManifest.xml

  set -x
  "$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
    -M "$MANIFEST" "${res_args[@]}" "${asset_args[@]}" \
    -I "$FRAMEWORK_RES" \
    -J "$GEN" ${extra:+--extra-packages "$extra"} \
    -F "$OUT/resources.ap_"
  { set +x; } 2>/dev/null

  cat > "$CFG/test_config.properties" <<EOF
android_resource_apk=$OUT/resources.ap_
android_merged_manifest=$MANIFEST
android_custom_package=$APP_PKG
EOF
  echo "aapt: $(( ${#res_args[@]} / 2 )) res folders; R for $APP_PKG and ${#pkgs[@]} library packages"
}

case "${1:-}" in
  unpack) unpack "$2" "$3" ;;
  aapt) run_aapt ;;
  *) echo "usage: $0 unpack SRC DEST | aapt" >&2; exit 2 ;;
esac
