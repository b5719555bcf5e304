package com.common.module.model;

/**
 * The consent server's answer (JSON, read with Gson): data.account holds the texts of the consent
 * dialog, its button labels (button2 and button3 may be empty), learnMore as
 * "&lt;privacy title&gt;#&lt;link text&gt;" and the privacy policy URL urlPp.
 */
public class Consent {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Account account;

        public Account getAccount() {
            return account;
        }
    }

    public static class Account {
        private String title;
        private String careData;
        private String askContinueData;
        private String description;
        private String button1;
        private String button2;
        private String button3;
        private String learnMore;
        private String urlPp;

        public String getTitle() {
            return title;
        }

        public String getCareData() {
            return careData;
        }

        public String getAskContinueData() {
            return askContinueData;
        }

        public String getDescription() {
            return description;
        }

        public String getButton1() {
            return button1;
        }

        public String getButton2() {
            return button2;
        }

        public String getButton3() {
            return button3;
        }

        public String getLearnMore() {
            return learnMore;
        }

        public String getUrlPp() {
            return urlPp;
        }
    }
}
