#!/usr/bin/env bash
# Von pom.xml aufgerufen: entpackt die AARs auf die Klassenpfade, baut mit aapt das Ressourcen-APK
# und die R-Klassen der Bibliotheken (Melveto/App/R.java bleibt die eigene) und schreibt die
# Robolectric-Konfiguration.
set -euo pipefail
cd "$(dirname "$0")"
t=target
gen=$t/generated-sources/aapt
rm -rf $t/aar/x $gen
mkdir -p $t/aar/x $t/classes $t/test-classes/com/android/tools $gen
res=(); pkgs=()
for aar in $t/aar/main/*.aar $t/aar/test/*.aar; do
  d=$t/aar/x/$(basename "$aar" .aar)
  [ -d "$d" ] && continue # schon aus main entpackt
  unzip -qo "$aar" -d "$d"
  out=$t/test-classes
  [[ $aar == */main/* ]] && out=$t/classes
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out
  if [[ $aar == */main/* && -d $d/res ]]; then
    # aapt (v1) kennt <id name=".."/> nicht
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $gen --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F $t/resources.ap_
rm $gen/Melveto/App/R.java
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=Melveto.App
EOF
