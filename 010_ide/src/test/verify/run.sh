#!/bin/sh
# Runs the jobs of 010 (designer resources) in the client program and prints one PASS/FAIL line per job.
#   010_ide/src/test/verify/run.sh
# It packages 010 and the bundles it needs (build folder suffix TGT, e.g. -x), takes the client program's
# runtime from runtime/target${RT_TGT}/designer (built by bin/designer), adds the reactor's bundles and the
# check bundle (this folder + the test classes of package ...resources.verify), and starts it twice on a
# fresh workspace and data directory: the checks, then the reopen check. Without a DISPLAY it uses Xvfb.
set -e
ROOT=$(cd "$(dirname "$0")/../../../.." && pwd)
RT="$ROOT/runtime/target${RT_TGT:-$TGT}/designer"
WORK=${VERIFY_DIR:-/tmp/designer-verify-$(basename "$ROOT")}
REPO=${MAVEN_REPO:-$HOME/.m2/repository}
cd "$ROOT"
mvn -B -q -o -Dtgt="$TGT" -pl 010_ide -am package -DskipTests
[ -f "$RT/launcher.jar" ] || { echo "No client program in $RT (run bin/designer once)" >&2; exit 2; }
rm -rf "$WORK" && mkdir -p "$WORK/bundle/com/ibm/designer/domino/ide/resources/verify" "$WORK/data"
cp -r "$RT/launcher.jar" "$RT/plugins" "$WORK/"
for j in $(ls */target"$TGT"/*.jar stubs/*/target"$TGT"/*.jar | grep -v designer-testing); do
  rm -f "$WORK/plugins/$(basename "$j")"; cp "$j" "$WORK/plugins/"
done
for j in org/eclipse/platform/org.eclipse.ui.browser/3.8.300/org.eclipse.ui.browser-3.8.300.jar wsdl4j/wsdl4j/1.6.3/wsdl4j-1.6.3.jar; do
  [ -f "$WORK/plugins/$(basename "$j")" ] || cp "$REPO/$j" "$WORK/plugins/"
done
cp -r 010_ide/src/test/verify/META-INF 010_ide/src/test/verify/plugin.xml "$WORK/bundle/"
cp 010_ide/target"$TGT"/test-classes/com/ibm/designer/domino/ide/resources/verify/*.class "$WORK/bundle/com/ibm/designer/domino/ide/resources/verify/"
(cd "$WORK/bundle" && jar cfm "$WORK/plugins/com.ibm.designer.domino.ide.resources.verify-1.0.0.jar" META-INF/MANIFEST.MF plugin.xml com)
XVFB_PID=
if [ -z "$DISPLAY" ]; then
  N=99; while [ -e /tmp/.X$N-lock ]; do N=$((N+1)); done
  Xvfb :$N -screen 0 1280x1024x24 -nolisten tcp >/dev/null 2>&1 & XVFB_PID=$!
  export DISPLAY=:$N; sleep 1
fi
run() {
  cd "$WORK" && java -Ddesigner.data.dir="$WORK/data" -Dverify.results="$WORK/results-$1.txt" -Dverify.phase="$1" -jar "$WORK/launcher.jar" \
    -data "$WORK/ws" -application com.ibm.designer.domino.ide.resources.verify.app -consoleLog > "$WORK/log-$1.txt" 2>&1 || true
  grep -E '^(PASS|FAIL)' "$WORK/results-$1.txt" || echo "FAIL no results (see $WORK/log-$1.txt)"
}
{ run checks; run reopen; } | tee "$WORK/summary.txt"
[ -n "$XVFB_PID" ] && kill "$XVFB_PID"
! grep -q '^FAIL' "$WORK/summary.txt"
