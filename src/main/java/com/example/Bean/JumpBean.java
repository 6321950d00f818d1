/*
 * Holds an app ID and two Free records, isFree and hasType, each with three int values for
 * speaking points, speaking errors and old sprint exams. The same Free type is used for both, so
 * the three counters mean whatever each owning field implies.
 */
package com.example.Bean;

public class JumpBean {
    private Free isFree;
    private Free hasType;
    private int appID;

    public Free getIsFree() {
        return isFree;
    }

    public void setIsFree(Free isFree) {
        this.isFree = isFree;
    }

    public int getAppID() {
        return appID;
    }

    public Free getHasType() {
        return hasType;
    }

    public void setHasType(Free hasType) {
        this.hasType = hasType;
    }

    public void setAppID(int appID) {
        this.appID = appID;
    }

    /**
     * Free is a non-static inner class, so code outside JumpBean must create it through an
     * existing instance, as in jumpBean.new Free().
     */
    public class Free{
        private int SpeakPoint;
        private int SpeakError;
        private int SprintOldExam;

        public int getSpeakPoint() {
            return SpeakPoint;
        }

        public void setSpeakPoint(int speakPoint) {
            SpeakPoint = speakPoint;
        }

        public int getSpeakError() {
            return SpeakError;
        }

        public void setSpeakError(int speakError) {
            SpeakError = speakError;
        }

        public int getSprintOldExam() {
            return SprintOldExam;
        }

        public void setSprintOldExam(int sprintOldExam) {
            SprintOldExam = sprintOldExam;
        }
    }
}
