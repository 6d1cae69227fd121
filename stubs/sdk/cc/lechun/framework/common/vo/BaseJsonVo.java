// Stand-in for the maker's framework class (served by no registry): only the members this service calls.
package cc.lechun.framework.common.vo;

public class BaseJsonVo {

    private int status;

    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
