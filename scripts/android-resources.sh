#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources) after the dependency plugin has
# copied the AARs into target/aar/main (main scope) and target/aar/all (test scope, main included).
#  1. Unpacks each AAR's classes.jar and libs/*.jar into target/classes (test-only AARs into
#     target/test-classes), where kotlinc, javac and surefire look.
#  2. Packages src/main/res and every main AAR's res/ with aapt v1 against Debian's framework-res.apk
#     into target/resources.ap_, and writes the libraries' R classes to target/generated-sources/r.
#  3. Fails when aapt's ids differ from the kept src/main/java/io/elsatia/player/R.java.
#  4. Writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
t=$root/target
framework=/usr/share/android-framework-res/framework-res.apk
unpacked=$t/aar-unpacked
gen=$t/generated-sources/r
rm -rf "$unpacked" "$gen" "$t/aapt-r"
mkdir -p "$unpacked" "$gen" "$t/aapt-r" "$t/classes" "$t/test-classes/com/android/tools"
# javac's second pass (Dagger's component processor) must run again whenever anything changed.
rm -f "$t"/classes/io/elsatia/player/{Hilt_,Dagger,ElsaTiaApplication_HiltComponents}*.class

res_dirs=()
packages=()
for aar in "$t"/aar/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  unzip -q -o "$aar" -d "$dir"
  if [[ -f $t/aar/main/$name.aar ]]; then dest=$t/classes; else dest=$t/test-classes; fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [[ -f $jar ]] && unzip -q -o "$jar" -d "$dest"
  done
  [[ $dest == "$t/classes" ]] || continue
  if [[ -d $dir/res ]]; then
    # aapt v1 reads neither <id name="x"/> nor the API 31 attribute android:lStar.
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"\s*/>##g' {} +
    res_dirs+=(-S "$dir/res")
  fi
  if [[ -s $dir/R.txt ]]; then
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
  -I "$framework" -J "$t/aapt-r" --extra-packages "$extra" -F "$t/resources.ap_"

# The app's R.java is kept in the sources; the one aapt writes must agree with it.
generated=$t/aapt-r/io/elsatia/player/R.java
kept=src/main/java/io/elsatia/player/R.java
ids() { awk '/class [a-z]+ /{match($0,/class [a-z]+/); cls=substr($0,RSTART+6,RLENGTH-6)}
  /int [A-Za-z_0-9]+ *= *0x/{match($0,/int [A-Za-z_0-9]+ *= *0x[0-9a-f]+/); s=substr($0,RSTART+4,RLENGTH-4); gsub(/ /,"",s); print cls "." s}' "$1" | sort; }
missing=$(comm -23 <(ids "$kept") <(ids "$generated"))
if [[ -n $missing ]]; then
  echo "aapt's resource ids differ from the kept R.java (see res/values/public.xml):" >&2
  echo "$missing" >&2
  exit 1
fi
rm "$generated"
# Libraries look up ColorStateListItem_android_lStar, whose attribute was dropped above.
find "$t/aapt-r" -name R.java -exec sed -i -E \
  's#^(\s*)public static final int ColorStateListItem_lStar *= *([0-9]+);#&\n\1public static final int ColorStateListItem_android_lStar = \2;#' {} +
cp -r "$t/aapt-r/." "$gen/"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=io.elsatia.player
PROPS
