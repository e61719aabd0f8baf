/*
 * Holds one report row's texts, flags, amounts and reference ranges as public fields. Many fields
 * also have getters and setters that read or assign them directly, but several getter names differ
 * from their fields: getTestName and getTitleA both return titleA, and getTestUnit and getTitleB
 * both return titleB. Fields that have a getter but no setter, such as index, fileInput,
 * defaultDescription, listField and the male and female bounds, can be changed only by assigning
 * the public field.
 */
package app.model;

public class ReportRecord {
    /**
     * Because each of these is reachable through two getters, setting titleA with setTitleA also
     * changes what getTestName returns.
     */
    public String titleA, titleB;
    public String note;
    public String summary;
    public int pageCount;
    public int rows;
    /**
     * total is separate from totalAmount: getTotal and setTotal use total only, while
     * getTotalAmount and setTotalAmount use totalAmount only.
     */
    public int total;
    public int status;
    public int priority;
    /**
     * nameValue is an int and nameText a String, each with its own getter and setter, so neither
     * one updates the other.
     */
    public int nameValue;
    public int order;
    public String label;
    public String msg;
    public String nameText;
    public String mode;
    public String addresses;
    /**
     * amount is independent of both total and totalAmount, and setAmount changes only this field.
     */
    public int amount;
    public int height;
    public int width;
    public int totalAmount;
    public int start;
    public int index;
    public int fileInput;
    public int descriptionFlag;
    public String defaultDescription;
    public int styleFlag;
    /**
     * Reference bounds are kept as text and returned exactly as stored, with no numeric
     * conversion.
     */
    public String lowerBoundMale, upperBoundMale, lowerBoundFemale, upperBoundFemale;
    public String otherMale, otherFemale;
    /**
     * otherFlag, highlightFlag, optionalField and isDisable have no getter or setter here and are
     * reached only through the public fields.
     */
    public int otherFlag;
    public int isGraph;
    public int highlightFlag;
    public int optionalField;
    public int listField;
    public int isDisable;

    public int getIndex() {
        return index;
    }

    public String getTestName() {
        return titleA;
    }

    public String getTestUnit() {
        return titleB;
    }

    public int getFileInput() {
        return fileInput;
    }

    public int getDescriptionFlag() {
        return descriptionFlag;
    }

    public String getDefaultDescription() {
        return defaultDescription;
    }

    /**
     * The style flag marks a header row.
     */
    public int getIsHeader() {
        return styleFlag;
    }

    public int getIsListField() {
        return listField;
    }

    /**
     * The graph flag picks the chart row.
     */
    public int getAgeRangeFlag() {
        return isGraph;
    }

    public String getLowerBoundMale() {
        return lowerBoundMale;
    }

    public String getUpperBoundMale() {
        return upperBoundMale;
    }

    public String getLowerBoundFemale() {
        return lowerBoundFemale;
    }

    public String getUpperBoundFemale() {
        return upperBoundFemale;
    }

    public String getOtherMale() {
        return otherMale;
    }

    public String getOtherFemale() {
        return otherFemale;
    }

    public int getTotal() {
        return total;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getAmount() {
        return amount;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getMode() {
        return mode;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNameText() {
        return nameText;
    }

    public int getNameValue() {
        return nameValue;
    }

    public String getLabel() {
        return label;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setNameValue(int nameValue) {
        this.nameValue = nameValue;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    public void setNameText(String nameText) {
        this.nameText = nameText;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setAddresses(String addresses) {
        this.addresses = addresses;
    }

    public String getAddresses() {
        return addresses;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setTitleB(String titleB) {
        this.titleB = titleB;
    }

    public void setTitleA(String titleA) {
        this.titleA = titleA;
    }

    public String getTitleA() {
        return titleA;
    }

    public String getTitleB() {
        return titleB;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getSummary() {
        return summary;
    }

    public int getRows() {
        return rows;
    }

    public String getNote() {
        return note;
    }

    public String getMsg() {
        return msg;
    }

}
