(function(){var e=document.createEvent('Events');e.initEvent('TitleClicked',false,false);document.dispatchEvent(e);})();
