/*
 * Holds display text for titles, contents, a hint and image references in String fields, each with
 * a plain getter and setter and no logic. Every field is null until its setter runs.
 */
package com.branobex.patient.entity;

public class FreeActivity61 {

    /**
     * These field names start with a capital letter. Bean introspection derives the property name
     * paySuccess_title from getPaySuccess_title, so the property and field names differ in case.
     */
    private String PaySuccess_title;
    private String PaySuccess_content;
    /**
     * The only field whose name matches the property name its accessors yield.
     */
    private String advImg;
    private String PayForm_Hint;

    private String PayForm_HeadImage;

    private String Rules_title;

    private String Rules_content;
    private String CanNotBook_title;
    private String CanNotBook_content;
    private String CanNotBuy_title;
    private String CanNotBuy_content;

    public String getPaySuccess_title() {
        return PaySuccess_title;
    }

    /**
     * Stores the argument as given, accepting null or empty text.
     */
    public void setPaySuccess_title(String value) {
        this.PaySuccess_title = value;
    }

    public String getPaySuccess_content() {
        return PaySuccess_content;
    }

    public void setPaySuccess_content(String value) {
        this.PaySuccess_content = value;
    }

    public String getAdvImg() {
        return advImg;
    }

    public void setAdvImg(String advImg) {
        this.advImg = advImg;
    }

    public String getPayForm_Hint() {
        return PayForm_Hint;
    }

    public void setPayForm_Hint(String value) {
        this.PayForm_Hint = value;
    }

    public String getPayForm_HeadImage() {
        return PayForm_HeadImage;
    }

    public void setPayForm_HeadImage(String value) {
        this.PayForm_HeadImage = value;
    }

    public String getRules_title() {
        return Rules_title;
    }

    /**
     * As with every setter here, no length or content check is made, so any text is stored.
     */
    public void setRules_title(String value) {
        this.Rules_title = value;
    }

    public String getRules_content() {
        return Rules_content;
    }

    public void setRules_content(String value) {
        this.Rules_content = value;
    }

    public String getCanNotBook_title() {
        return CanNotBook_title;
    }

    public void setCanNotBook_title(String value) {
        this.CanNotBook_title = value;
    }

    public String getCanNotBook_content() {
        return CanNotBook_content;
    }

    public void setCanNotBook_content(String value) {
        this.CanNotBook_content = value;
    }

    public String getCanNotBuy_title() {
        return CanNotBuy_title;
    }

    /**
     * Overwrites the previous title; the matching content field is left as it was.
     */
    public void setCanNotBuy_title(String value) {
        this.CanNotBuy_title = value;
    }

    public String getCanNotBuy_content() {
        return CanNotBuy_content;
    }

    public void setCanNotBuy_content(String value) {
        this.CanNotBuy_content = value;
    }
}
