-- ICMS_CST de um item de compra: origem seguida do CST (3 dígitos) ou do CSOSN do Simples Nacional (4).
ALTER TABLE NFE_ITEM_COMPRA ALTER COLUMN ICMS_CST TYPE VARCHAR(4);
