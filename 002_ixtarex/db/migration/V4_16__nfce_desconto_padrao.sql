-- Uma venda gravada sem desconto tem desconto 0, como a despesa (V4_13): o Movimento do Caixa soma os dois.
ALTER TABLE NFCE ALTER COLUMN VALOR_TOTAL_DESCONTO SET DEFAULT 0;
