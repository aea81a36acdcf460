package com.mitevex.train.sdsf.Bean;

/**
 * The class info that JS passes as classBeanJson (Gson); VideoActivity reads its face check model.
 */
public class ClassInfoBean {
    private ClassCheckFaceInfoBean classCheckFaceInfo;

    public ClassCheckFaceInfoBean getClassCheckFaceInfo() {
        return classCheckFaceInfo;
    }

    public static class ClassCheckFaceInfoBean {
        /**
         * 0 and 2 keep the face prompt panel hidden; other models show it.
         */
        private int checkModel;

        public int getCheckModel() {
            return checkModel;
        }
    }
}
