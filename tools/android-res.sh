#!/usr/bin/env bash
# Android resource/AAR step of a plain-Maven build (no SDK, no Gradle). Run by exec-maven-plugin in
# generate-sources, in the project dir, after dependency:build-classpath wrote target/aars-{main,test}.txt.
#  1. installs Debian's aapt + android-framework-res (API 29) + unzip if missing
#  2. unpacks AARs: classes.jar (+ libs/*.jar) into target/classes (test-only AARs: target/test-classes)
#  3. makes AAR res/ linkable by aapt v1 against API 29 (fix_res)
#  4. merges library manifests into target/AndroidManifest.xml (tools/ManifestMerge.java)
#  5. aapt: app R.java + target/resources.ap_; an R class per library package from its R.txt; javac -> target/classes
#  6. writes Robolectric's com/android/tools/test_config.properties into target/test-classes
set -eu
T=target; MAN=src/main/AndroidManifest.xml; RES=src/main/res; ASSETS=src/main/assets; HERE=$(dirname "$0")
FW=/usr/share/android-framework-res/framework-res.apk
if [ -f $T/android-res.stamp ] && [ -z "$(find $MAN $RES $ASSETS $HERE $T/aars-*.txt -newer $T/android-res.stamp 2>/dev/null | head -1)" ]; then
  echo "android-res: up to date"; exit 0; fi

need=""; command -v aapt >/dev/null || need="$need aapt"; [ -f $FW ] || need="$need android-framework-res"
command -v unzip >/dev/null || need="$need unzip"
if [ -n "$need" ]; then
  echo "android-res: apt-get install$need"; export DEBIAN_FRONTEND=noninteractive
  apt-get install -y -q $need >/dev/null || { apt-get update -q >/dev/null; apt-get install -y -q $need >/dev/null; }
fi
# fresh class dirs: AAR classes are unpacked into them, and app classes inlined the old (final) R ids
rm -rf $T/aar $T/r-src $T/classes $T/test-classes; mkdir -p $T/aar $T/r-src/app $T/classes $T/test-classes
aapt dump resources $FW | sed -n 's#.*spec resource 0x0101[0-9a-f]* android:attr/\([^:]*\):.*#\1#p' | sort -u > $T/aar/fw-attrs.txt

fix_res() {  # make one AAR's res/ (our copy) acceptable to aapt v1 linking against API 29
  local r=$1 v a
  # API 30+ qualified resources reference framework symbols API 29 lacks: drop them (base values stay)
  find "$r" -mindepth 1 -maxdepth 1 -type d | grep -E -- '-v(3[0-9]|[4-9][0-9])(-|$)' | xargs -r rm -rf
  # aapt v1 can't forward-reference an @id declared later in the same file: make references declaring
  grep -rlsF '"@id/' "$r" --include='*.xml' --exclude-dir='values*' | xargs -r sed -i 's#"@id/#"@+id/#g'
  v=$(ls -d "$r"/values* 2>/dev/null || true); [ -n "$v" ] || return 0
  # aapt2-only syntax: <id name=x/>; format= on android: attrs (a redefinition for aapt v1); <dimen>30%</dimen>
  find $v -name '*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#<dimen name="\([^"]*\)">\([-0-9.]*%p\?\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
  # <macro> (aapt2-only): inline @macro/x everywhere, then drop the definitions
  if grep -rqs '<macro ' $v; then
    grep -rhs '<macro ' $v | sed -n 's#.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*#\1 \2#p' |
      awk '{gsub(/[&|\\]/,"\\\\&",$2); printf "s|@macro/%s\"|%s\"|g\ns|@macro/%s<|%s<|g\n",$1,$2,$1,$2}' > "$r.macro.sed"
    for _ in 1 2; do grep -rlsF '@macro/' "$r" | xargs -r sed -i -f "$r.macro.sed"; done
    find $v -name '*.xml' -exec sed -i '/<macro /d' {} +
  fi
  # android: attrs newer than API 29 (e.g. android:lStar in core's ColorStateListItem): a styleable entry becomes
  # a local attr android_X, so the field Foo_android_X the library code reads still exists; style items are dropped
  for a in $(grep -rhos 'name="android:[A-Za-z_]*"' $v | sed 's/name="android:\(.*\)"/\1/' | sort -u | comm -23 - $T/aar/fw-attrs.txt); do
    find $v -name '*.xml' -exec sed -i -e "s#<attr name=\"android:$a\"\s*/>#<attr name=\"android_$a\" format=\"reference|color|dimension|float|integer|string|boolean|fraction\"/>#g" \
      -e "/<item name=\"android:$a\"/d" {} +
  done
  # ... and such attributes in XML files (layouts, drawables, colors) are dropped
  for a in $(grep -rhosE ' android:[A-Za-z_]+=' "$r" --include='*.xml' | sed 's/ android:\(.*\)=/\1/' | sort -u | comm -23 - $T/aar/fw-attrs.txt); do
    grep -rlsE " android:$a=" "$r" | xargs -r sed -i -E "s# android:$a=\"[^\"]*\"##g"
  done
}

S=(); PKGS=(); MANS=(); AS=()
unpack() {  # $1 aar, $2 classes dir, $3 main|test
  local d=$T/aar/$(basename "$(dirname "$(dirname "$(dirname "$1")")")")_$(basename "$1" .aar)
  unzip -q -o "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -q -o "$j" -d "$2"; done
  rm -f "$2/META-INF/MANIFEST.MF" "$2/module-info.class"
  [ "$3" = main ] || return 0
  MANS+=("$d/AndroidManifest.xml")
  [ ! -d "$d/assets" ] || AS+=(-A "$d/assets")  # AAR assets (pdfbox-android's fonts): aapt v1 takes several -A
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then fix_res "$d/res"; S+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2) $d/R.txt"); fi
}
main=$(tr ':' '\n' < $T/aars-main.txt | grep . || true)
for aar in $main; do unpack "$aar" $T/classes main; done
for aar in $(tr ':' '\n' < $T/aars-test.txt | grep . || true); do
  grep -qxF "$aar" <<<"$main" || unpack "$aar" $T/test-classes test; done

"${JAVA_HOME:+$JAVA_HOME/bin/}java" "$HERE/ManifestMerge.java" $MAN $T/AndroidManifest.xml "${MANS[@]}"
A=(); [ -d "$ASSETS" ] && A=(-A "$ASSETS")
aapt package -f -m --auto-add-overlay --no-version-vectors -M $T/AndroidManifest.xml -S $RES "${S[@]}" "${A[@]}" "${AS[@]}" \
  -I $FW -J $T/r-src/app --output-text-symbols $T/r-src -F $T/resources.ap_

# library R classes: the symbols of each AAR's R.txt, valued from the app's linked R.txt
for p in "${PKGS[@]}"; do
  set -- $p; out=$T/r-src/lib/${1//.//}; mkdir -p "$out"
  awk -v pkg="$1" 'FNR==NR { full[$2" "$3]=$0; next }
    { k=$2" "$3; if (k in seen) next; seen[k]=1; l=full[k]
      if (l == "") { miss++; l = ($1=="int[]") ? "int[] " k " { }" : "int " k " 0" }
      split(l, f, " "); s = "    public static final " f[1] " " f[3] " = "
      if (f[1]=="int[]") { v=l; sub(/^[^{]*/, "", v); s = s v ";" } else s = s f[4] ";"
      body[f[2]] = body[f[2]] "\n" s }
    END { print "package " pkg ";\npublic final class R {"
          for (t in body) print "  public static final class " t " {" body[t] "\n  }"
          print "}"; if (miss) print miss > "/dev/stderr" }' $T/r-src/R.txt "$2" > "$out/R.java" 2> $T/r-src/miss
  [ ! -s $T/r-src/miss ] || echo "android-res: WARN $1: $(cat $T/r-src/miss) R.txt symbols not in the linked table (set to 0)"
done
# the project's own library packages (com.module, com.common.module) are made from the same src/main/res
APP=$(grep -o 'package="[^"]*"' $MAN | head -1 | cut -d'"' -f2)
for p in com.module com.common.module; do
  mkdir -p $T/r-src/own/${p//.//}
  sed "s/^package $APP;/package $p;/" $T/r-src/app/${APP//.//}/R.java > $T/r-src/own/${p//.//}/R.java
done
find $T/r-src -name R.java > $T/r-src/files.txt
"${JAVA_HOME:+$JAVA_HOME/bin/}javac" -nowarn -encoding UTF-8 -d $T/classes @$T/r-src/files.txt

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/$T/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$(grep -o 'package="[^"]*"' $MAN | head -1 | cut -d'"' -f2)
EOF
touch $T/android-res.stamp; echo "android-res: $((${#S[@]} / 2)) AAR res dirs, ${#PKGS[@]} library R classes -> $T/resources.ap_"
