#!/bin/bash
# Run by Maven (generate-sources) after dependency:copy-dependencies has put every AAR into target/aar.
# Puts each AAR's classes on the class path (unpacked into target/classes), then compiles the app's
# and all AARs' resources with aapt v1 into target/resources.ap_ (+ assets) and R.java for every package.
set -euo pipefail
t=target; res=(-S $t/res/app); assets=(); pkgs=()
# aapt v1 rejects some aapt2-only syntax: rewrite <id name="x"/> as an item, drop format= on an
# android: attr, and write @id/x as @+id/x (aapt v1 fails on an id used above the line declaring it)
fix() {
  find "$1" -path '*/values*/*.xml' -exec sed -i -E -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
  find "$1" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
}
rm -rf $t/aar/x $t/res; mkdir -p $t/aar/x $t/res $t/classes $t/generated-sources/r
cp -r src/main/res $t/res/app && fix $t/res/app
[ -d src/main/assets ] && assets+=(-A src/main/assets)
for aar in $t/aar/*.aar; do
  d=$t/aar/x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes; done
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  [ -d "$d/res" ] && fix "$d/res" && res+=(-S "$d/res")
  [ -n "$(ls -A "$d/assets" 2>/dev/null)" ] && assets+=(-A "$d/assets")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_
# Library code reads its own R fields (androidx.appcompat.R$attr.x ...). Rather than a copy of the
# app's R per package (aapt --extra-packages), each library's R$type extends the app's R.type, whose
# static fields the JVM then finds by inheritance.
app=$(grep -o 'package="[^"]*"' src/main/AndroidManifest.xml | head -1 | cut -d'"' -f2); appR=$t/generated-sources/r/${app//.//}/R.java
sed -i 's/public static final class/public static class/' $appR
types=$(grep -o 'public static class [a-z]*' $appR | cut -d' ' -f4)
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$app"); do
  mkdir -p $t/generated-sources/r/${p//.//}
  { echo "package $p; public final class R {"; for ty in $types; do echo "  public static final class $ty extends $app.R.$ty {}"; done; echo "}"; } > $t/generated-sources/r/${p//.//}/R.java
done
