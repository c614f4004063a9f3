#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, links app + library resources with aapt 1
# into target/resources.ap_, writes the library R classes and checks the app ids against R.java.
set -euo pipefail
shopt -s nullglob
export LC_ALL=C
T=target X=target/aar-x GEN=target/generated-sources/aapt
APP_R=src/main/java/com/privifen/aftertaxcalc/R.java
rm -rf "$X" "$GEN" "$T/aapt"
mkdir -p "$X" "$GEN" "$T/aapt" "$T/classes" "$T/test-classes"

# classes.jar and libs/*.jar of each AAR (META-INF/*.kotlin_module kept) go on the class path
for set in main test; do
  out=$T/classes; [ $set = test ] && out=$T/test-classes
  for aar in "$T"/aar/$set/*.aar; do
    d=$X/$set/$(basename "$aar" .aar)
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$d/jar"; fi
    done
    if [ -d "$d/jar" ]; then cp -r "$d/jar/." "$out"; fi
  done
done

# library R classes only for packages whose bytecode uses their R
grep -rhoaE '[A-Za-z0-9_/]+/R\$' "$X"/main/*/jar | sort -u > "$T/aapt/r-refs"
res=() pkgs=()
for d in "$X"/main/*/; do
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  pkg=$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if grep -qF "${pkg//.//}/R\$" "$T/aapt/r-refs"; then pkgs+=("$pkg"); fi
  # values that aapt 1 rejects; forward @+id references declared as id items
  mkdir -p "$d/res/values" && touch "$d/res/values/zz-ids.xml"  # sed needs at least one file
  sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g
    s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g
    s#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' "$d"/res/values*/*.xml
  comm -23 <(grep -rhoE '@\+id/[A-Za-z0-9_]+' "$d/res" | cut -d/ -f2 | sort -u) \
           <(grep -rhoE '<item type="id" name="[^"]+"' "$d"/res/values*/ | cut -d'"' -f4 | sort -u) |
    awk 'BEGIN{print "<resources>"} {print "<item type=\"id\" name=\"" $0 "\"/>"} END{print "</resources>"}' \
    > "$d/res/values/zz-ids.xml"
done

aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$GEN" -F "$T/resources.ap_"
mv "$GEN/com/privifen/aftertaxcalc/R.java" "$T/aapt/R.java"

# every app resource that aapt generated must keep the id of the committed R.java
ids() {
  awk '/ class [A-Za-z_]+ /{for(i=1;i<NF;i++) if($i=="class") t=$(i+1)}
       / int [A-Za-z0-9_]+ *=/ && t!="styleable" {s=$0; sub(/.* int /,"",s); gsub(/[ ;]/,"",s); split(s,a,"=")
         v=a[2]; if (v !~ /^0x/) v=sprintf("0x%08x",v); print t "/" a[1], v}' "$1" | sort
}
ids "$APP_R" > "$T/aapt/committed-ids"
ids "$T/aapt/R.java" > "$T/aapt/aapt-ids"
join "$T/aapt/committed-ids" "$T/aapt/aapt-ids" | awk '$2!=$3 {print "id mismatch: " $1 " R.java " $2 ", aapt " $3; bad=1}
  END {exit bad}' || { echo "aapt ids differ from $APP_R (res/values/public.xml pins them)" >&2; exit 1; }
join -v1 "$T/aapt/committed-ids" "$T/aapt/aapt-ids" > "$T/aapt/not-defined"
echo "aapt: $(join "$T/aapt/committed-ids" "$T/aapt/aapt-ids" | wc -l) app ids match R.java," \
  "$(wc -l < "$T/aapt/not-defined") R.java names not defined (target/aapt/not-defined); library R: ${pkgs[*]}"
