package plugin.common.user;

/**
 * Stand-in for the host SDK's user of a channel login.
 */
public class UserInfo {
    private String unionId;
    private String nickName;
    private int gender;
    private String avatarUrl;

    public void setUnionId(String id) {
        unionId = id;
    }

    public void setNickName(String name) {
        nickName = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setGender(int value) {
        gender = value;
    }

    public int getGender() {
        return gender;
    }

    public void setAvatarUrl(String url) {
        avatarUrl = url;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public String toString() {
        return "UserInfo{unionId=" + unionId + ", nickName=" + nickName + ", gender=" + gender + ", avatarUrl=" + avatarUrl + "}";
    }
}
