document.title += " - loaded";
