#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin
# copied every AAR to $AAR_DIR/<artifactId>.aar (test-scoped ones to $TEST_AAR_DIR).
#  1. unzip each AAR to $AAR_DIR/<artifactId>/ (manifest, R.txt, classes, res, assets; no natives)
#  2. AAR classes.jar (+ libs/*.jar) -> target/classes (test AARs -> target/test-classes), and $EXTRA_JARS
#  3. aapt v1: app res + every AAR's res -> R.java (app + extra + AAR packages) and resources.ap_
set -euo pipefail
: "${BASEDIR:?}" "${AAR_DIR:?}" "${CLASSES_DIR:?}" "${TEST_AAR_DIR:?}" "${TEST_CLASSES_DIR:?}"
: "${R_DIR:?}" "${RES_APK:?}" "${FRAMEWORK_RES:?}"

extract_classes() { # $1 = dir of copied AARs, $2 = destination class dir
  mkdir -p "$2"
  [ -d "$1" ] || return 0
  local f aar jar
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    rm -rf "${f%.aar}"
    # only what the build needs (react-android also ships ~330 MB of prefab/ and jni/ natives)
    unzip -qo "$f" AndroidManifest.xml R.txt classes.jar 'libs/*' 'res/*' 'assets/*' -d "${f%.aar}" \
      2>&1 | grep -v '^caution: filename not matched' || true
  done
  # aapt v1 does not know aapt2's <id name="x"/> shorthand
  find "$1" -path '*/res/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  for aar in "$1"/*/; do
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qo "$jar" -d "$2" -x 'module-info.class' 'META-INF/versions/*' 'META-INF/MANIFEST.MF' 2>&1 | grep -v '^caution: excluded' || true
    done
  done
}
extract_classes "$AAR_DIR" "$CLASSES_DIR"
for jar in ${EXTRA_JARS:-}; do   # plain jars that npm packages ship
  unzip -qo "$jar" -d "$CLASSES_DIR" -x 'META-INF/*' 2>&1 | grep -v '^caution: excluded' || true
done
extract_classes "$TEST_AAR_DIR" "$TEST_CLASSES_DIR"

res_args=(-S "$BASEDIR/src/main/res")   # first -S wins on duplicates: app before libraries
asset_args=()
[ -d "$BASEDIR/src/main/assets" ] && asset_args+=(-A "$BASEDIR/src/main/assets")
packages=()
[ -n "${EXTRA_PACKAGES:-}" ] && packages+=("$EXTRA_PACKAGES")
for aar in "$AAR_DIR"/*/; do
  if [ -d "${aar}res" ] && [ -n "$(ls -A "${aar}res")" ]; then
    res_args+=(-S "${aar}res")
  fi
  [ -d "${aar}assets" ] && asset_args+=(-A "${aar}assets")
  # an AAR whose R.txt is non-empty has classes that reference <its package>.R
  if [ -s "${aar}R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${aar}AndroidManifest.xml" | head -n1)")
  fi
done

extra=$(printf '%s\n' "${packages[@]}" | tr ':' '\n' | awk 'NF && !seen[$0]++' | paste -sd:)

rm -rf "$R_DIR"; mkdir -p "$R_DIR" "$(dirname "$RES_APK")"
aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  --extra-packages "$extra" \
  -J "$R_DIR" \
  -F "$RES_APK"
