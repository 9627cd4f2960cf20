package br.com.valdevio.ws.mdfestatusservico;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.apache.axiom.om.util.AXIOMUtil;
import org.junit.jupiter.api.Test;

import standin.mdfe.ServidorMDFe;

class MDFeStatusServicoStubTest {

    @Test
    void statusDoServicoPeloStubGerado() throws Exception {
        ServidorMDFe servidor = new ServidorMDFe();
        servidor.start(18088);
        try {
            MDFeStatusServicoStub.MdfeCabecMsg cabecMsg = new MDFeStatusServicoStub.MdfeCabecMsg();
            cabecMsg.setCUF("25");
            cabecMsg.setVersaoDados("3.00");
            MDFeStatusServicoStub.MdfeCabecMsgE mdfeCabecMsg = new MDFeStatusServicoStub.MdfeCabecMsgE();
            mdfeCabecMsg.setMdfeCabecMsg(cabecMsg);
            MDFeStatusServicoStub.MdfeDadosMsg msg = new MDFeStatusServicoStub.MdfeDadosMsg();
            msg.setExtraElement(AXIOMUtil.stringToOM("<consStatServMDFe xmlns=\"http://www.portalfiscal.inf.br/mdfe\" "
                    + "versao=\"3.00\"><tpAmb>2</tpAmb><xServ>STATUS</xServ></consStatServMDFe>"));

            String ret = new MDFeStatusServicoStub("http://localhost:18088/ws/MDFeStatusServico")
                    .mdfeStatusServicoMDF(msg, mdfeCabecMsg).getExtraElement().toString();

            assertTrue(ret.startsWith("<retConsStatServMDFe xmlns=\"http://www.portalfiscal.inf.br/mdfe\""), ret);
            assertTrue(ret.contains("<tpAmb>2</tpAmb>") && ret.contains("<cStat>107</cStat>") && ret.contains("<cUF>25</cUF>"), ret);
        } finally {
            servidor.stop();
        }
    }
}
