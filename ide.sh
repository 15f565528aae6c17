#!/usr/bin/env bash
# Starts the Eclipse IDE 4.26 with JDT, assembled from Debian's bundles and a few from Maven Central,
# with the freshly built plug-in com.hs.plug installed.
#   bash ide.sh [workspace]   build the plug-in and start the IDE on the workspace (on $DISPLAY)
#   bash ide.sh --test        build and run the unit tests, then the in-IDE tests under Xvfb
set -eu
mode=start; [ "${1:-}" = --test ] && mode=test
workspace=$(realpath -m -- "${1:-$HOME/hs-plug-workspace}")
cd "$(dirname "$0")"

debs="libeclipse-jdt-ui-java libeclipse-ui-ide-application-java libeclipse-ui-navigator-resources-java
 libeclipse-emf-ecore-change-java libequinox-event-java libicu4j-java libatinject-jsr330-api-java
 libgeronimo-annotation-1.3-spec-java libfelix-scr-java libbatik-java libsac-java
 libcommons-jxpath-java libjna-java libxz-java libgtk-3-0"
[ $mode = test ] && debs="$debs xvfb xdotool"
missing=$(for p in $debs; do dpkg -s "$p" >/dev/null 2>&1 || echo "$p"; done)
if [ -n "$missing" ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q --no-install-recommends $missing
fi

if [ $mode = test ]; then mvn -B verify; else mvn -B -q -DskipTests package; fi

# One entry per bundle; the launcher starts the OSGi framework itself (osgi.framework).
java=/usr/share/java
jars=$(ls /usr/lib/eclipse/plugins/*.jar | grep -v '/org.eclipse.osgi_')
jars="$jars $java/icu4j.jar $java/atinject-jsr330-api.jar $java/geronimo-annotation-1.3-spec.jar
 $java/batik-css.jar $java/batik-util.jar $java/batik-i18n.jar $java/batik-gui-util.jar $java/sac.jar
 $java/commons-jxpath.jar $java/jna.jar $java/jna-platform.jar $java/xz.jar $java/org.apache.felix.scr.jar
 $(ls $PWD/target/host/*.jar) $PWD/target/com.hs.plug-1.0.0.jar"
[ $mode = test ] && jars="$jars $PWD/target/com.hs.plug-1.0.0-tests.jar"
bundles=
for j in $jars; do
  case $j in
    */org.eclipse.equinox.common_*|*/org.eclipse.equinox.event_*|*/org.apache.felix.scr.jar) level=@2:start ;;
    */org.eclipse.core.runtime_*) level=@start ;;
    *) level= ;;
  esac
  bundles="$bundles${bundles:+,}reference:file:$j$level"
done

ide=$PWD/target/ide-$mode
mkdir -p "$ide/configuration"
cat > "$ide/configuration/config.ini" <<INI
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
osgi.framework=file:/usr/lib/eclipse/plugins/org.eclipse.osgi_3.18.200.jar
eclipse.ignoreApp=false
osgi.install.area=file:$ide/
INI
starter="java -jar target/org.eclipse.equinox.launcher-1.6.400.jar -install $ide -configuration $ide/configuration -clean -consoleLog -data"

if [ $mode = start ]; then
  exec $starter "$workspace"
fi

# The test fragment runs its tests once the workbench is up, prints "N passed, N failed" and closes it.
export DISPLAY=:97
Xvfb $DISPLAY -screen 0 1280x1024x24 >/dev/null 2>&1 &
xvfb=$!
trap 'kill $xvfb 2>/dev/null' EXIT
sleep 2
rm -rf "$ide/workspace"
timeout 900 $starter "$ide/workspace" 2>&1 | tee "$ide/test.log" || true
grep -Eq '^[1-9][0-9]* passed, 0 failed$' "$ide/test.log"
