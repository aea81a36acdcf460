package com.mitevex.train.sdsf.Bean;

/**
 * The answer to a progress save (Gson): a code, a description and, for -1, the reason in
 * attribute.data.respCode (such as "INVALID_RESTART").
 */
public class PlayVideoProgress {
    private int respCode;
    private String respDesc;
    private AttributeBean attribute;

    public int getRespCode() {
        return respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    public AttributeBean getAttribute() {
        return attribute;
    }

    public static class AttributeBean {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private String respCode;

            public String getRespCode() {
                return respCode;
            }
        }
    }
}
