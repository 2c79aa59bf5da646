package com.st.microxplorer.mcufinder.gui.exampleselector;

import com.st.microxplorer.mcufinder.util.ExampleToolKit;

import java.nio.file.Paths;

import org.apache.log4j.Logger;

/**
 * Class that stores the options of loading code example
 */
public class UserExampleInfo {

    /**
     * Logger shared under this class name; nothing in this class writes to it.
     */
    static final Logger log = Logger
            .getLogger(UserExampleInfo.class.getName());


    /**
     * Option to copy additional firmware project to STM32Cube repository
     */
    private ExampleToolKit.copyFwOptEnum copyFwOpt;

    /**
     * User Cube Example path where project will be downloaded
     */
    private String usrCubExPath;

    /**
     * STM32Cube FW repository path
     */
    private String fwPath;





    /**
     * Defaults: LITE copy option, with the example and repository folders under STM32Cube in the
     * user's home directory, built with the separator of the platform.
     */
    public UserExampleInfo(){

        String user_home = System.getProperty("user.home");
        this.copyFwOpt = ExampleToolKit.copyFwOptEnum.LITE;
        this.usrCubExPath = Paths.get(user_home, "STM32Cube", "Example").toString();
        this.fwPath = Paths.get(user_home, "STM32Cube", "Repository").toString();

    }


    public void setCopyFwOpt(ExampleToolKit.copyFwOptEnum e){
        this.copyFwOpt = e;
    }

    public ExampleToolKit.copyFwOptEnum getCopyFwOpt(){
        return this.copyFwOpt;
    }

    /**
     * No check is made, so null or a path that does not exist is stored as it is.
     */
    public void setUsrCubexPath(String s){
        this.usrCubExPath = s;
    }

    public String getUsrCubexPath(){
        return this.usrCubExPath;
    }

    public void setFwPath(String s){
        this.fwPath = s;
    }

    public  String getFwPath(){
        return this.fwPath;
    }


}
