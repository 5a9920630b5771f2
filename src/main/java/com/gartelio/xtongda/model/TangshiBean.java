/*
 * Models a three-level tree: TangshiBean holds a list of FatherBean groups, each group holds a
 * topic and a list of DesBean entries, and each entry holds single Strings and several lists of
 * Strings. All levels are plain holders with getters and setters; a reader walks down with
 * getFather(), then getDes() on a group, then a DesBean getter, and any level may be null until it
 * is set.
 */
package com.gartelio.xtongda.model;

import java.util.List;

/**
 * Not Serializable, unlike ScheBean or NoticeBean, and none of its nested classes are either.
 */
public class TangshiBean {
    /**
     * Null until setFather is called; setFather keeps the given list by reference.
     */
    private List<FatherBean> father;

    public List<FatherBean> getFather() {
        return father;
    }

    public void setFather(List<FatherBean> father) {
        this.father = father;
    }

    /**
     * Static nested, so FatherBean and DesBean can be created without an outer instance, for
     * example new TangshiBean.FatherBean.DesBean().
     */
    public static class FatherBean {
        private String topic;
        /**
         * For getFather().get(0).getDes().get(1).getTitle() to work, father must hold at least one
         * group and that group's des at least two entries; otherwise it throws
         * IndexOutOfBoundsException, or NullPointerException if a list is unset.
         */
        private List<DesBean> des;

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public List<DesBean> getDes() {
            return des;
        }

        public void setDes(List<DesBean> des) {
            this.des = des;
        }

        public static class DesBean {
            private String detail_text;
            private String title;
            private String url;
            /**
             * detail_author is a list of Strings, not a single String like detail_dynasty, so a
             * caller that shows one author takes an element or joins them.
             */
            private String detail_dynasty;
            /**
             * The eight list fields are independent: nothing checks that they are non-null,
             * non-empty or of equal length, so code that reads index i from one list must check
             * the size of each list it uses.
             */
            private List<String> detail_appreciation_url;
            private List<String> detail_translate_text;
            private List<String> detail_translate_note_text_title;
            private List<String> detail_author;
            private List<String> detail_translate_note_url;
            private List<String> detail_appreciation_text;
            private List<String> detail_background_url;
            private List<String> detail_background_text;

            public String getDetail_text() {
                return detail_text;
            }

            public void setDetail_text(String detail_text) {
                this.detail_text = detail_text;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getDetail_dynasty() {
                return detail_dynasty;
            }

            public void setDetail_dynasty(String detail_dynasty) {
                this.detail_dynasty = detail_dynasty;
            }

            public List<String> getDetail_appreciation_url() {
                return detail_appreciation_url;
            }

            public void setDetail_appreciation_url(List<String> detail_appreciation_url) {
                this.detail_appreciation_url = detail_appreciation_url;
            }

            public List<String> getDetail_translate_text() {
                return detail_translate_text;
            }

            public void setDetail_translate_text(List<String> detail_translate_text) {
                this.detail_translate_text = detail_translate_text;
            }

            public List<String> getDetail_translate_note_text_title() {
                return detail_translate_note_text_title;
            }

            public void setDetail_translate_note_text_title(List<String> detail_translate_note_text_title) {
                this.detail_translate_note_text_title = detail_translate_note_text_title;
            }

            public List<String> getDetail_author() {
                return detail_author;
            }

            public void setDetail_author(List<String> detail_author) {
                this.detail_author = detail_author;
            }

            public List<String> getDetail_translate_note_url() {
                return detail_translate_note_url;
            }

            public void setDetail_translate_note_url(List<String> detail_translate_note_url) {
                this.detail_translate_note_url = detail_translate_note_url;
            }

            public List<String> getDetail_appreciation_text() {
                return detail_appreciation_text;
            }

            public void setDetail_appreciation_text(List<String> detail_appreciation_text) {
                this.detail_appreciation_text = detail_appreciation_text;
            }

            public List<String> getDetail_background_url() {
                return detail_background_url;
            }

            public void setDetail_background_url(List<String> detail_background_url) {
                this.detail_background_url = detail_background_url;
            }

            public List<String> getDetail_background_text() {
                return detail_background_text;
            }

            public void setDetail_background_text(List<String> detail_background_text) {
                this.detail_background_text = detail_background_text;
            }
        }
    }
}
