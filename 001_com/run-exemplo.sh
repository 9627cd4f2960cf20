#!/bin/bash
# Runs an MDF-e example (001_com/run-exemplo.sh MainConsStatServMDFe) or, with "servidor", the
# tax-service stand-in on port 8088 with the examples' state. Lays the certificate, cacerts and ini
# where the example's paths point: user.dir (target/mdfe-run/run) + "\conf\..." is, on Linux, one
# file name in target/mdfe-run; MainConsSitMDFe reads its D:\... names in target/mdfe-run/run.
set -e
cd "$(dirname "$0")/.."
[ -d target/classes/br/com/zalrevex ] || mvn -B -q compile
[ -f target/cp.txt ] || mvn -B -q dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/cp.txt
CP="$PWD/target/classes:$(cat target/cp.txt)"
if [ "$1" = servidor ]; then
    exec java -cp "$CP" standin.mdfe.ServidorMDFe 8088 stubs/standin/mdfe/estadoExemplos.txt
fi
case "$1" in
    MainEncMDFe|MainConsReciMDFe) PFX=certificado.pfx; SENHA=SENHA_DO_CERTIFICADO ;;
    MainEnvLoteMDFe) PFX=certificado.pfx; SENHA=SENHA_CERTIFICADO ;;
    MainCancMDFe|MainConsMDFeNaoEnc|MainConsSitMDFe) PFX=certificado_exemplo.pfx; SENHA=SENHA_DO_CERTIFICADO ;;
    MainConsStatServMDFe) PFX=certificado_24254079000145.pfx; SENHA=SENHA_DO_CERTIFICADO ;;
    MainEnvMDFe|MainIncCondutorMDFe) PFX=certificado_emitente.pfx; SENHA=SENHA_CERTIFICADO ;;
    *) echo "uso: $0 servidor | Main...MDFe" >&2; exit 1 ;;
esac
RUN=target/mdfe-run
mkdir -p $RUN/run
if [ ! -f $RUN/$SENHA.pfx ]; then
    keytool -genkeypair -alias mdfe -keyalg RSA -keysize 2048 -sigalg SHA256withRSA -storetype PKCS12 \
        -keystore $RUN/$SENHA.pfx -storepass $SENHA -dname "CN=EMPRESA EXEMPLO:24254079000145, O=ICP-Brasil, C=BR" -validity 365
fi
CONF="$RUN/run\\conf\\"
[ "$1" = MainConsSitMDFe ] && CONF="$RUN/run/D:\\Develop\\AppProjetos\\MODULOS\\ModuloMDFe\\conf\\"
cp $RUN/$SENHA.pfx "$CONF$PFX"
cp /etc/ssl/certs/java/cacerts "${CONF}cacerts"
cp 001_com/conf/ini/mdfeServidoresHom.ini "${CONF}ini\\mdfeServidoresHom.ini"
cd $RUN/run
exec java -cp "$CP" br.com.zalrevex.mdfetest.$1
