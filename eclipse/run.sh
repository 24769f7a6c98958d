#!/bin/sh
# Runs the Eclipse IDE that the build lays out in target/eclipse (mvn package), under Xvfb when there is no display:
#   sh eclipse/run.sh ide    the IDE, on the workspace target/workspace
#   sh eclipse/run.sh test   the tests of the ej.fp fragment, on a new workspace target/test-workspace
cd "$(dirname "$0")/.." || exit 1
launcher=$(ls target/eclipse/plugins/org.eclipse.equinox.launcher_*.jar)
case "$1" in
	ide) set -- -data target/workspace -perspective org.eclipse.jdt.ui.JavaPerspective ;;
	test) rm -rf target/test-workspace; set -- -application ej.fp.testapp -data target/test-workspace -nosplash ;;
	*) echo "usage: run.sh ide|test" >&2; exit 2 ;;
esac
if [ -n "$DISPLAY" ]; then
	exec java -jar "$launcher" -clean -consoleLog "$@"
fi
exec xvfb-run -a -s "-screen 0 1280x1024x24" java -jar "$launcher" -clean -consoleLog "$@"
