package com.mitevex.train.sdsf.Bean;

import java.util.List;

/**
 * The timed questions of a video as JS hands them over (setCCQuetionString), read by Gson.
 */
public class CCQuestion {
    private AttributeBean attribute;

    public AttributeBean getAttribute() {
        return attribute;
    }

    public static class AttributeBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String id;
            /** The second of the video the question comes at. */
            private String startSecond;

            public String getId() {
                return id;
            }

            public String getStartSecond() {
                return startSecond;
            }
        }
    }
}
