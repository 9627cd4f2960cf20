#!/bin/bash
# Starts the ERP here: Firebird, the licence-server stand-in (on licenca.url's port) and the CNPJ
# look-up stand-in (port 8092) in the background, then br.com.ixtarex.view.gui.Main in 002_ixtarex
# under the current DISPLAY. The
# folders the start-up reads exist: the cloud folder's TABELAIBPT and nfe/documentos (where the
# IBPT table is saved). getComputerIdentifier reads NetworkInterface's index by reflection.
set -e
cd "$(dirname "$0")/.."
bash .ci/firebird.sh
[ -d target/classes/br/com/ixtarex ] || mvn -B -q compile
[ -f target/cp.txt ] || mvn -B -q dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/cp.txt
CP="$PWD/target/classes:$(cat target/cp.txt)"
java -cp "$CP" standin.licenca.ServidorLicenca $(sed -n 's#^licenca\.url=.*:\([0-9]*\)/.*#\1#p' 002_ixtarex/conf/config.properties) &
LICENCA=$!
java -cp "$CP" standin.cnpj.ServidorCnpj 8092 &
trap "kill $LICENCA $!" EXIT
cd 002_ixtarex
mkdir -p dropbox/TABELAIBPT nfe/documentos
java --add-opens java.base/java.net=ALL-UNNAMED -Dconsulta.cnpj.url=http://127.0.0.1:8092/v1/cnpj/ -cp "$CP" br.com.ixtarex.view.gui.Main
