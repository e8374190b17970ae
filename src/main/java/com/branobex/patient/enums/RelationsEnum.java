/*
 * Lists relations as code and text pairs, finds a constant by code or by text, and builds the text
 * list in a fixed display order.
 */
package com.branobex.patient.enums;

public enum RelationsEnum {
    SELF(0, "本人"),
    PARENT(1, "父母"),
    SPOUSE(2, "配偶"),
    CHILDREN(3, "子女"),
    FRIEND(4, "亲朋"),
    PARENTS_IN_WIFE(5, "客户"),
    ;
    //关系列表的显示顺序
    private static final int[] order={0, 1, 3, 5, 2, 4};

    private int code;
    private String relation;

    RelationsEnum(int code, String relation) {
        this.code = code;
        this.relation = relation;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public static RelationsEnum getRelationsEnum(int code){
        for (RelationsEnum relationsEnum : RelationsEnum.values()) {
            if (relationsEnum.getCode()==code){
                return relationsEnum;
            }
        }
        return null;
    }

    /**
     * Matches by exact text with equals called on the constant, so a null argument finds nothing
     * and returns null.
     */
    public static RelationsEnum getRelationsEnum(String relation) {
        for (RelationsEnum relationsEnum : RelationsEnum.values()) {
            if (relationsEnum.getRelation().equals(relation)) {
                return relationsEnum;
            }
        }
        return null;
    }

    /**
     * Maps each code in order through getRelationsEnum(int), so the texts come out as SELF,
     * PARENT, CHILDREN, PARENTS_IN_WIFE, SPOUSE, FRIEND. Every code in order must belong to a
     * constant, because a missing one gives null and getRelation then throws.
     */
    public static String[] getRelations() {
        String[] relations=new String[order.length];
        for (int i = 0; i < order.length; i++) {
            relations[i]=getRelationsEnum(order[i]).getRelation();
        }
        return relations;
    }



}
