// stand-in for the browser engine: a plain Swing panel, no page is rendered.
package com.teamdev.jxbrowser.chromium;

import java.util.List;

public class CertificatesDialogParams {

    private final List<Certificate> certificates;
    private Certificate selectedCertificate;

    public CertificatesDialogParams(List<Certificate> certificates) {
        this.certificates = certificates;
    }

    public List<Certificate> getCertificates() {
        return certificates;
    }

    public void setSelectedCertificate(Certificate certificate) {
        selectedCertificate = certificate;
    }
}
