# Run by the build: unpacks each AAR that target/aar holds, puts its classes in target/classes, and
# makes R for the app and for each AAR with resources, and the resource apk that Robolectric loads.
set -e
res= pkgs=
mkdir -p target/classes target/gen
for aar in target/aar/*.aar; do
  d=${aar%.aar}
  mkdir -p $d && (cd $d && jar xf ../$(basename $aar))
  [ -f $d/classes.jar ] && (cd target/classes && jar xf ../../$d/classes.jar)
  if [ -d $d/res ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J target/gen -F target/app.ap_ --extra-packages ${pkgs#:}
